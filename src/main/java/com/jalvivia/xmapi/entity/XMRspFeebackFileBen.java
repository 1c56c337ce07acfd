package com.jalvivia.xmapi.entity;

/**
 * Payload of GetFeedbackUploadFileURL.
 */
public class XMRspFeebackFileBen {
}
