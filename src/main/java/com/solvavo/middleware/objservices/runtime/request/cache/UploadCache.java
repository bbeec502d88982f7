package com.solvavo.middleware.objservices.runtime.request.cache;

/**
 * One entry of the upload cache: when the upload was first received, and its response (null while
 * the upload runs) with whether that response is an error.
 */
public class UploadCache {

  private final long firstHitTime;
  private String response;
  private boolean errorResponse;

  public UploadCache(long firstHitTime) {
    this.firstHitTime = firstHitTime;
  }

  public long getFirstHitTime() {
    return firstHitTime;
  }

  public String getResponse() {
    return response;
  }

  public void setResponse(String response) {
    this.response = response;
  }

  public boolean isErrorResponse() {
    return errorResponse;
  }

  public void setErrorResponse(boolean errorResponse) {
    this.errorResponse = errorResponse;
  }
}
