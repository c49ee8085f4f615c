/*
 * Declares an empty class with no fields and no methods.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class NoBodyEntity {

}
