package com.sensetime.sensearsourcemanager;

/*
*素材分类类
*/

public class SenseArMaterialGroupId {
}
