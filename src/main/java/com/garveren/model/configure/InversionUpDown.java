package com.garveren.model.configure;

/*
 * 上下键翻转标志, 默认是上, 为电视正常控制
 * 否则为, 悬空电视控制.
 */
public class InversionUpDown {
    /**
     * Defaults to false, so the up and down keys keep their normal mapping.
     */
    public boolean _isInversion = false;
}
