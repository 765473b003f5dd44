// Stands in for the EasyHttp library's SerializableDiskConverter (com.zhouyou.http): the format of
// a disk cache, which the requests here do not keep.
package com.zhouyou.http.cache.converter;

public class SerializableDiskConverter {
}
