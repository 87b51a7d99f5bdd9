/*
 * The shared login screen choice, DEFAULT until something assigns it.
 */
package cn.uc.gamesdk.core.setting;

import cn.uc.gamesdk.lib.consts.UCLoginFaceType;

public class LoginConfig {
    public static UCLoginFaceType faceType = UCLoginFaceType.DEFAULT;
}
