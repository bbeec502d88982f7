package com.solvavo.middleware.objservices.runtime.request.cache;

import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.exceptions.ObjectServicesException;

/**
 * Store of bulk uploads by request hash: an entry is made when an upload starts (its first hit
 * time) and gets the upload's response when it ends, so a resubmitted upload is answered with it.
 */
public interface UploadCacheService {

  void insertRequestToCache(String hash, long requestHitTime) throws MiddlewareException;

  void updateResponseToCache(String requestHash, Object response, boolean isException, long requestHitTime)
      throws MiddlewareException;

  void deleteCacheOnMaxWaitTimeExceeded(String requestHash, long requestHitTime) throws MiddlewareException;

  /**
   * The entry of the hash, or null when there is none.
   */
  UploadCache getResponseFromCache(String hash) throws ObjectServicesException;
}
