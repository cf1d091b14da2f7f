/*
 * Maps the string options of a camera-recording request onto enums and forwards them, with the
 * remaining fields, to startCameraRecorder. Each string is compared ignoring case. A null or
 * unrecognised value falls back to a default: the FRONT camera, MEDIUM quality and H264 encoding.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;

public class CameraRecorderStartCall extends BaseChaynsCall {

    public enum CameraType {
        BACK, FRONT
    }

    public enum VideoQuality {
        LOW, MEDIUM, HIGH
    }

    public enum VideoEncoding {
        H263, MPEG, H264
    }

    private String cameraType;
    private String videoQuality;
    private String videoEncoding;

    private boolean enabled;
    private int videoDuration;
    private String folderName;
    private String snapFileName;

    @Override
    public void call(final BaseCallsInterface _requestHandler) {

        // Only "BACK" in any case changes the camera; "front", "side" or null all leave it at
        // FRONT.
        CameraType cType = CameraType.FRONT;

        if(cameraType != null && cameraType.equalsIgnoreCase("BACK")) {
            cType = CameraType.BACK;
        }

        VideoQuality videoQ = VideoQuality.MEDIUM;

        if(videoQuality != null && videoQuality.equalsIgnoreCase("LOW")) {
            videoQ = VideoQuality.LOW;
        } else if(videoQuality != null && videoQuality.equalsIgnoreCase("HIGH")) {
            videoQ = VideoQuality.HIGH;
        }

        // For example, "mpeg" gives MPEG, while "H264", "VP8" or null keep the default H264.
        VideoEncoding videoE = VideoEncoding.H264;

        if(videoEncoding != null && videoEncoding.equalsIgnoreCase("H263")) {
            videoE = VideoEncoding.H263;
        } else if(videoEncoding != null && videoEncoding.equalsIgnoreCase("MPEG")) {
            videoE = VideoEncoding.MPEG;
        }

        // This call is made whatever enabled holds, so the flag is passed through for the call
        // interface to act on.
        _requestHandler.getCallInterface().startCameraRecorder(enabled, cType, videoQ, videoDuration,
                folderName, snapFileName, videoE);
    }
}
