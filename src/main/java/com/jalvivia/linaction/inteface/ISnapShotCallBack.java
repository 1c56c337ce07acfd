/*
 * Declares one callback that receives a snapshot file path.
 */
package com.jalvivia.linaction.inteface;

public interface ISnapShotCallBack {
    void snapShotTaken(String filePath);
}
