/*
 * Records that a workout dated workoutDate was shared to the service identified by serviceId,
 * persisting the entry through the injected repository.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.DomainModel.Repositories.IShareHistoryRepository;
import com.taldator.GymLogCore.DomainModel.ShareHistory;

import java.util.Date;

public class ShareHistoryOutcome {

    private IShareHistoryRepository shareHistoryRepository;

    public ShareHistoryOutcome(IShareHistoryRepository shareHistoryRepository){

        this.shareHistoryRepository = shareHistoryRepository;
    }

    /**
     * Saves a share history entry for the given service and workout date
     */
    public void saveShareHistory(int serviceId, Date workoutDate){

        ShareHistory shareHistory = new ShareHistory();
        shareHistory.setServiceId(serviceId);
        shareHistory.setWorkoutDate(workoutDate);
        // The share date is the moment of the call, separate from the workout's own date.
        shareHistory.setShareDate((new Date()));

        shareHistoryRepository.save(shareHistory);
    }
}
