/*
 * Plain holder pairing a table row id with an APN data id, both package-private.
 */
package com.sina.show.util;

class Apn {
    
    /** 表ID */
    int id;
    
    /** apn数据ID */
    String apn;
}
