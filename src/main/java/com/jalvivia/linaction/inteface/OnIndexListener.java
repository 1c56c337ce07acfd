/*
 * Declares one callback that receives an integer index.
 */
package com.jalvivia.linaction.inteface;

public interface OnIndexListener {

    void onIndex(int index);
}
