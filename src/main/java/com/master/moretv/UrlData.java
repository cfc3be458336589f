package com.master.moretv;

/**
 * Element type of AtomicUrl.m_tvurlList. Nothing reads its content.
 */
public class UrlData {

}
