/*
 * Picks one of three rotating cache tables from the calendar day in the system default zone, using
 * the epoch day modulo 3. For example epoch day 19000 gives 19000 % 3 = 1, so TABLE1. The first
 * insert of a new day in this process truncates that day's table, clearing rows written three days
 * earlier, and keeps it in static state.
 */
package com.solvavo.middleware.objservices.runtime.request.cache;

import com.solvavo.middleware.exceptions.ObjectServicesException;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public class PurgeWithRotation {

  private static final String ROTATE_ENUM_PREFIX = "TABLE";
  /**
   * Starts at 0, so the first call after startup counts as a day change and truncates.
   */
  private static long epochDay;
  private static UploadCacheSQL todaysTable;
  private static final PurgeWithRotation purgeWithRotation = new PurgeWithRotation();

  private PurgeWithRotation() {

  }

  public static PurgeWithRotation getInstance() {
    return purgeWithRotation;
  }

  /**
   * Synchronized, so concurrent first calls of a day truncate once and all get the day's table.
   */
  public synchronized UploadCacheSQL getTableNameAfterTruncate(DatabaseUploadCacheImpl dbcache) throws ObjectServicesException {

    if (isDayChanged()) {
      UploadCachePurge currentPurgeTable = getNextRotate(LocalDate.now());
      dbcache.truncateTable(currentPurgeTable.getTruncateTable());
      todaysTable = currentPurgeTable.getDMLTable();
    }

    return todaysTable;
  }

  public UploadCacheSQL getTableNameByFirstHitTime(long firstHitTime) throws ObjectServicesException {

    // Uses the same zone as LocalDate.now, so a hit time and an insert on the same local day map
    // to the same table.
    return getNextRotate(getLocalDateFromMilliseconds(firstHitTime)).getDMLTable();

  }

  private LocalDate getLocalDateFromMilliseconds(long firstHitTime) {
    return Instant.ofEpochMilli(firstHitTime) // Convert to Instant
        .atZone(ZoneId.systemDefault())
        .toLocalDate();
  }

  public UploadCachePurge getNextRotate(LocalDate localDate) {
    return UploadCachePurge.valueOf(ROTATE_ENUM_PREFIX + (localDate.toEpochDay() % 3));
  }

  /**
   * Updates the stored day as a side effect, so any call consumes the change and a later call on
   * the same day returns false.
   */
  public boolean isDayChanged() {
    long today = LocalDate.now().toEpochDay();
    if (epochDay != today) {
      epochDay = today;
      return true;
    }
    return false;
  }
}
