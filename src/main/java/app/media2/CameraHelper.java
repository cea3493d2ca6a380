/*
 * Opens a legacy android.hardware.Camera by facing via the shared INSTANCE; openBackCamera simply
 * calls openCamera with the back-facing constant.
 */
package app.media2;

import android.hardware.Camera;

final public class CameraHelper {
    final static public CameraHelper INSTANCE = new CameraHelper();

    final static public String TAG = "CameraHelper";

    final static public int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    final static public int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    public Camera openBackCamera(){
        return openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * 打开指定朝向的摄像头
     */
    public Camera openCamera(int type){
        int numberOfCameras = Camera.getNumberOfCameras();
        int cameraIndex = 0;

        // A sole camera is opened at index 0 whatever its facing; if that throws, the facing
        // search below follows.
        if (numberOfCameras == 1) {
            try {
                    return Camera.open(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        while (cameraIndex < numberOfCameras) {
            Camera.getCameraInfo(cameraIndex, cameraInfo);
            if (cameraInfo.facing == type) {
                try {
                    // The first matching index that opens wins; one that throws is logged and
                    // skipped.
                    return Camera.open(cameraIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cameraIndex++;
        }
        // Reached with no camera, no match, or every match failing to open.
        return null;
    }

}
