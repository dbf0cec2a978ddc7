/*
 * Contract for operations on NorverioTaskData: fetching NorverioPodaciZaAzuriranjeMagArt,
 * optionally for a given java.sql.Date, plus one update step; each may throw any Exception.
 */
package org.norverio.library;

import java.sql.Date;

public interface NorverioDokumentaRM {
    NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData TaskData) throws Exception;
    NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData TaskData, Date datum) throws Exception;
    void ozvanicenjeAzuriranjeIDs(NorverioTaskData TaskData) throws Exception;
}
