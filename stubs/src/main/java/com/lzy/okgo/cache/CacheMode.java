// Stands in for the OkGo library's CacheMode (com.lzy.okgo). No response cache is kept here, so
// DEFAULT (HTTP's own cache rules) and NO_CACHE both go to the network.
package com.lzy.okgo.cache;

/**
 * OkGo's other cache modes are absent here.
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
