/*
 * Empty subclass of BaseBean that adds no fields and only inherits Serializable.
 */
package com.example.weijiaxiao.databean;

public class CommetModle extends BaseBean{
}
