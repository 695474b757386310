/*
 * Three server choices, each carrying an int code from 1 to 3 in a private field.
 */
package com.sensetime.sensearsourcemanager;

public enum SenseArServerType {
    DomesticServer (1),              /*国内服务器*/
    InternationalServer (2),         /*国际服务器*/
    DomesticTestServer(3);           /*国内测试服务器*/
    private int value;
    SenseArServerType(int value){
        this.value = value;
    }

}
