/* Stand-in for the record SDK's com.zalsaza.facedetection.IFaceDetectionListener (not served): 1 = face found, 2 = no face. */
package com.zalsaza.facedetection;

public interface IFaceDetectionListener {
    void onFaceStatus(int status);
}
