/*
 * Receives one press per hold and one release of the left and right seek keys.
 */
package com.lanbezo.fitCommon;

public interface SeekKeyListener {

    void onLeftPress();

    void onLeftRelease();

    void onRightPress();

    void onRightRelease();

}
