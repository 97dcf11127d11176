package com.braveren.android.sdk.parser;

/**
 * 激活接口的应答与其他接口同一格式 (newdevice, username, updatetype, updateurl, updatecontent), 由 ActiveCallBackImpl 读取
 */
public class ActiveResponseParser extends PayResponseParser
{
}
