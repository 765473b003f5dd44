// Stands in for the event of the YH helper library (org.yh.library) that is posted on EventBus
// when a device setting has been saved.
package org.yh.library.bean;

public class EventBusBean {
}
