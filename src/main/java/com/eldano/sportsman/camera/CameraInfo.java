/*
 * Plain holder for a camera's facing direction and orientation values.
 */
package com.eldano.sportsman.camera;

public class CameraInfo {
    
    public int facing;
    
    public int orientation;

}
