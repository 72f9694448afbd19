/*
 * Declares storage of share history records: save a record, and list the records for a given date.
 */
package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.ShareHistory;

import java.util.Date;
import java.util.List;

public interface IShareHistoryRepository {
    void save(ShareHistory shareHistory);
    List<ShareHistory> getByDate(Date shareDate);
}
