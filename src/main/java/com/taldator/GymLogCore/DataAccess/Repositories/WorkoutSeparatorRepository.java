/*
 * Stores WorkoutSeparator rows, each with a date column, through their DAO and rethrows every
 * SQLException as a RuntimeException with the message kept. getSeparatorsForDay and getAll return
 * rows in ascending date order, the first limited to one calendar day. getByDate matches only an
 * exact date value, and delete removes a row by the id of the object passed in.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class WorkoutSeparatorRepository implements IWorkoutSeparatorRepository {

    private OrmLiteSqlHelper db;

    public WorkoutSeparatorRepository(OrmLiteSqlHelper db){
        this.db = db;
    }

    @Override
    public List<WorkoutSeparator> getSeparatorsForDay(Date date) {
        List<WorkoutSeparator> workoutSeparators;
        try {

            // withTimeAtStartOfDay takes the first valid instant of the day in the default zone,
            // which stays valid on a day where a clock change skips midnight.
            Date from = new DateTime(date).withTimeAtStartOfDay().toDate();
            Date to = new DateTime(date).withTime(23, 59, 59, 999).toDate();

            RuntimeExceptionDao<WorkoutSeparator, Integer> dao = db.getWorkoutSeparatorDao();
            QueryBuilder<WorkoutSeparator, Integer> qb = dao.queryBuilder();
            // between includes both ends, so a separator at exactly midnight or at 23:59:59.999 is
            // returned.
            qb.where().between("date", from, to);
            qb.orderBy("date", true);
            qb.prepare();
            workoutSeparators = qb.query();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return workoutSeparators;
    }

    @Override
    public List<WorkoutSeparator> getAll() {
        List<WorkoutSeparator> workoutSeparators;
        try {

            RuntimeExceptionDao<WorkoutSeparator, Integer> dao = db.getWorkoutSeparatorDao();
            QueryBuilder<WorkoutSeparator, Integer> qb = dao.queryBuilder();
            qb.orderBy("date", true);
            qb.prepare();
            workoutSeparators = qb.query();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return workoutSeparators;
    }

    @Override
    public void save(WorkoutSeparator workoutSeparator) {
        RuntimeExceptionDao<WorkoutSeparator, Integer> dao = db.getWorkoutSeparatorDao();
        dao.createOrUpdate(workoutSeparator);
    }

    @Override
    public void delete(WorkoutSeparator workoutSeparator) {
        RuntimeExceptionDao<WorkoutSeparator, Integer> dao = db.getWorkoutSeparatorDao();
        // Only the id of the object is used; its other fields play no part in the delete.
        dao.deleteById(workoutSeparator.getId());
    }

    @Override
    public WorkoutSeparator getByDate(Date dateTime) {
        WorkoutSeparator workoutSeparator;
        try {
            RuntimeExceptionDao<WorkoutSeparator, Integer> dao = db.getWorkoutSeparatorDao();
            QueryBuilder<WorkoutSeparator, Integer> qb = dao.queryBuilder();
            qb.where().eq("date", dateTime);
            qb.prepare();
            workoutSeparator = qb.queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException("For date " + dateTime + ". " + e.getMessage(), e);
        }
        return workoutSeparator;
    }
}
