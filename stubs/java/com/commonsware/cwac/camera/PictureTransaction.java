// Stand-in for CommonsWare CWAC camera (com.commonsware.cwac.camera), which can't be had. Plain stand-in: no
// camera device is driven.
package com.commonsware.cwac.camera;

/**
 * One picture being taken, passed to the CameraHost callbacks.
 */
public class PictureTransaction {
}
