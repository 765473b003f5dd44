/*
 * Empty Serializable base class that the data beans extend, so they can go through Java
 * serialization.
 */
package com.example.weijiaxiao.databean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
