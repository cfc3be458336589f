/*
 * Holds one mutable box-type choice in a public field that starts at BOXTYPE_AMLOGIC; the enum is
 * also the parameter type of IPlayer.setBoxType.
 */
package com.garveren.model.configure;

/**
 * 用于自定义box类型,而不是通过build.prop中的系统属性获取.
 * 可以避免此类型与通过系统属性获得类型冲突.
 *
 * 在播放器中, 需要修改box类型, 需要将此标志也同步修改.
 */
public class ChipType {
    public enum BoxType{
        BOXTYPE_AMLOGIC,
        BOXTYPE_A10,
        BOXTYPE_A20,
        BOXTYPE_RK3066;
    }

    public BoxType _boxType = BoxType.BOXTYPE_AMLOGIC;
}
