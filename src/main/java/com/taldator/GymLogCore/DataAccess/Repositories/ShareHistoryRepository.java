/*
 * Stores and reads ShareHistory records through the DAO from the helper given to the constructor.
 * getByDate widens the given Date to its whole calendar day, filters on the workoutDate column and
 * returns matches newest first. save inserts a record or updates the existing one with the same
 * id.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Repositories.IShareHistoryRepository;
import com.taldator.GymLogCore.DomainModel.ShareHistory;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ShareHistoryRepository implements IShareHistoryRepository {

    private OrmLiteSqlHelper db;

    public ShareHistoryRepository(OrmLiteSqlHelper db){
        this.db = db;
    }

    @Override
    public List<ShareHistory> getByDate(Date date) {
        ArrayList<ShareHistory> shareHistories = null;
        try {

            // from is midnight of the same day, since getYear() and this constructor both count
            // from 1900; to is the last millisecond of that day, and between includes both ends.
            Date from = new Date(date.getYear(), date.getMonth(), date.getDate());
            Date to = new DateTime(date).withTime(23, 59, 59, 999).toDate();

            RuntimeExceptionDao<ShareHistory, Integer> dao = db.getShareHistoryDao();
            QueryBuilder<ShareHistory, Integer> qb = dao.queryBuilder();
            qb.where().between("workoutDate", from, to);
            qb.orderBy("workoutDate", false);
            qb.prepare();
            // Stays null and is returned as null if the query throws a SQLException.
            shareHistories = (ArrayList<ShareHistory>) qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return shareHistories;
    }

    @Override
    public void save(ShareHistory shareHistory) {
        RuntimeExceptionDao<ShareHistory, Integer> dao = db.getShareHistoryDao();
        dao.createOrUpdate(shareHistory);
    }
}
