package com.torrovex.push.common.base;

import com.torrovex.push.common.bean.PushMessage;

/**
 * What is done with the pushes of one function (see PushDefine).
 */
public interface IPushHandle {
    int getFunctionId();

    void handle(PushMessage msg);
}
