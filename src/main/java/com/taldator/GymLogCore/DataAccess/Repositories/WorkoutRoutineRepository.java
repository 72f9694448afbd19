/*
 * Stores WorkoutRoutine rows through their DAO, looking them up and deleting them by integer id.
 * getAll returns every routine sorted by its pos column ascending, and a SQLException there is
 * rethrown as a RuntimeException. save inserts or updates depending on whether the id already has
 * a row.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WorkoutRoutineRepository implements IWorkoutRoutineRepository {

    private OrmLiteSqlHelper db;

    public WorkoutRoutineRepository(OrmLiteSqlHelper db){
        this.db = db;
    }

    @Override
    public ArrayList<WorkoutRoutine> getAll() {
        List<WorkoutRoutine> routines;
        try {
            RuntimeExceptionDao<WorkoutRoutine, Integer> dao = db.getWorkoutRoutineDao();
            QueryBuilder<WorkoutRoutine, Integer> qb = dao.queryBuilder();
            qb.orderBy("pos", true);
            qb.prepare();
            routines = qb.query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The declared return type needs an ArrayList, so the List from query() is cast.
        return (ArrayList<WorkoutRoutine>) routines;
    }

    @Override
    public void save(WorkoutRoutine workoutRoutine) {
        RuntimeExceptionDao<WorkoutRoutine, Integer> dao = db.getWorkoutRoutineDao();
        dao.createOrUpdate(workoutRoutine);
    }

    @Override
    public WorkoutRoutine get(int workoutRoutineId) {
        RuntimeExceptionDao<WorkoutRoutine, Integer> dao = db.getWorkoutRoutineDao();
        // Returns null when no routine has this id.
        return dao.queryForId(workoutRoutineId);
    }

    @Override
    public void delete(int id) {
        RuntimeExceptionDao<WorkoutRoutine, Integer> dao = db.getWorkoutRoutineDao();
        // An id with no row deletes nothing.
        dao.deleteById(id);
    }

}
