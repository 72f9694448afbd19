/*
 * Reads and writes workout sets through the ORMLite set DAO from the helper given to the
 * constructor, and every method fetches that DAO afresh on each call. Most queries are
 * QueryBuilder filters on exercise_id, id and date, and the day-based ones widen one Date to the
 * span from midnight to 23:59:59.999 of that day. getSetsFromDateInDescendingOrder instead runs
 * raw SQL that groups sets by calendar day to find an id range covering up to ten recent days,
 * then loads that range. Some query methods return null when a SQLException is caught, while
 * others rethrow it wrapped in a RuntimeException.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SetRepository implements ISetRepository {

    /**
     * Shared by every method as the only source of DAOs; it is set once in the constructor and not
     * reassigned afterwards.
     */
    private OrmLiteSqlHelper db;

    public SetRepository(OrmLiteSqlHelper db){
        this.db = db;
    }

    public void save(Set set) {


        // A display weight below 1, such as 0 or a negative entry, is replaced by a stored weight
        // of -1 before the write, so all such inputs end up with one value.
        if(set.getWeightGramsDisplay() < 1){
            set.setWeightGrams(-1);
        }

        RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
        // createOrUpdate inserts the set when its id has no row yet and updates the existing row
        // otherwise.
        dao.createOrUpdate(set);
    }

    /**
     * Returns at most 20 sets for the exercise, latest date first, or null if the query throws a
     * SQLException.
     */
    public ArrayList<Set> get20LatestByExerciseId(int exerciseId) {
        ArrayList<Set> sets = null;

        try {
            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();
            qb.where().eq("exercise_id", exerciseId);
            qb.orderBy("date", false);
            qb.limit(new Long(20));
            qb.prepare();
            sets = (ArrayList<Set>) qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sets;
    }

    @Override
    public Set getNewestSetForExercise(int id) {
        Set set = null;

        try {
            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();
            qb.where().eq("exercise_id", id);
            qb.orderBy("id", false);
            qb.limit(new Long(1));
            qb.prepare();
            set = qb.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return set;
    }

    @Override
    public void delete(int setId) {
        RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
        // Deletes by primary key; an id with no row removes nothing.
        dao.deleteById(setId);
    }

    @Override
    public ArrayList<Set> getSetsByExercisesForDateInAscendingOrder(ArrayList<Exercise> exercises, Date date) {
        ArrayList<Integer> exerciseIds = new ArrayList<>();
        for(Exercise e : exercises) {
            exerciseIds .add(e.getId());
        }

        ArrayList<Set> sets = null;

        try {

            // getYear() and this constructor both count years from 1900, so the day round-trips.
            // For a date at 14:30, from is 00:00:00.000 and to is 23:59:59.999 of that day, and
            // between includes both ends.
            Date from = new Date(date.getYear(), date.getMonth(), date.getDate());
            // Joda keeps the same calendar day and sets the time to its last millisecond in the
            // default time zone.
            Date to = new DateTime(date).withTime(23, 59, 59, 999).toDate();

            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();

            Where<Set, Integer> w = qb.where();
            w.in("exercise_id", exerciseIds);
            // The and() call joins the IN clause and the BETWEEN clause into one condition; both
            // must hold for a row to match.
            w.and();

            w.between("date", from, to);

            qb.orderBy("date", true);
            qb.prepare();

            sets = (ArrayList<Set>) qb.query();
        } catch (SQLException e) {

        }

        return sets;
    }

    @Override
    public ArrayList<Set> getSetsFromDateInDescendingOrder(Date date) {
        ArrayList<Set> sets;

        try {

            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            DateTime dateTime = new DateTime(date);
            // The bound is the following day, so that text comparison against it still admits sets
            // logged late on the requested day.
            dateTime = dateTime.plusDays(1);
            String stringDate = dateToString(dateTime);


            // Groups sets by day with strftime, keeps the groups whose date is at or before the
            // bound string, and takes the ten newest groups; each row holds the date, the smallest
            // id and the largest id of that day.
            GenericRawResults<String[]> MinAndMaxIdForSetsOnTenExerciseDaysBeforeDate = dao.queryRaw("SELECT date, MIN(id) as min, MAX(id) as max FROM [set] GROUP BY strftime('%Y-%m-%d', date) HAVING date <= '"+stringDate+"' ORDER BY date DESC LIMIT 10");

            List<String[]> results = MinAndMaxIdForSetsOnTenExerciseDaysBeforeDate.getResults();

            // With no qualifying day there is no id range, so an empty list is returned before any
            // index into results.
            if(results.size() == 0){
                return new ArrayList<Set>();
            }

            // Row 0 is the newest day, so its max column bounds the range from above; the last row
            // is the oldest of up to ten days, so its min column bounds it from below. For rows
            // newest to oldest with ranges 40-45, 31-38 and 20-27, the range is 20 to 45.
            int maxId = new Integer(results.get(0)[2]);
            int minId = new Integer(results.get(results.size()-1)[1]);

            QueryBuilder<Set, Integer> qb = dao.queryBuilder();
            // Every set whose id lies in [minId, maxId] is returned, whatever its date.
            qb.where().le("id", maxId).and().ge("id",minId);
            qb.orderBy("date", false);
            sets = (ArrayList<Set>) qb.query();

        }catch (SQLException e){
            e.printStackTrace();
            return null;
        }

        return sets;
    }

    @Override
    public ArrayList<Set> getSetsByDateInAscendingOrder(Date date) {
        ArrayList<Set> sets = null;

        try {

            Date from = new Date(date.getYear(), date.getMonth(), date.getDate());
            Date to = new DateTime(date).withTime(23, 59, 59, 999).toDate();

            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();
            qb.where().between("date", from, to);

            qb.orderBy("date", true);
            qb.prepare();

            sets = (ArrayList<Set>) qb.query();
        } catch (SQLException e) {

        }

        return sets;
    }

    @Override
    public ArrayList<Set> getSetsForExerciseBetweenDates(int exerciseId, Date from, Date to) {
        ArrayList<Set> sets = null;

        try {
            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();

            Where<Set, Integer> w = qb.where();
            w.eq("exercise_id", exerciseId);

            w.and();

            w.between("date", from, to);
            qb.orderBy("date", true);
            qb.prepare();

            sets = (ArrayList<Set>) qb.query();

        } catch (SQLException e) {
        }
        return sets;
    }


    /**
     * Same inclusive range as the per-exercise query but across all exercises; a failure is
     * rethrown with both bounds in the message.
     */
    public ArrayList<Set> getSetsBetweenDates(Date from, Date to) {

        ArrayList<Set> sets;

        try {

            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();
            qb.where().between("date", from, to);

            qb.orderBy("date", true);
            qb.prepare();

            sets = (ArrayList<Set>) qb.query();
        } catch (SQLException e) {
            throw new RuntimeException("Form date: " + from +". To date: "+ to + ". " + e.getMessage(), e);
        }

        return sets;
    }

    /**
     * Returns every set, latest date first, or null if the query throws.
     */
    public ArrayList<Set> getAllSets() {
        ArrayList<Set> sets = null;
        try {
            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();


            qb.orderBy("date", false);
            qb.prepare();

            sets = (ArrayList<Set>) qb.query();
        } catch (SQLException e) {
        }
        return sets;
    }

    /**
     * Chooses by latest date across all exercises, unlike getNewestSetForExercise, which chooses
     * by highest id; returns null when the table is empty.
     */
    public Set getNewestSet() {
        Set set = null;
        try {
            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();
            qb.orderBy("date", false);
            qb.prepare();
            set = qb.queryForFirst();
        } catch (SQLException e) {

        }
        return set;
    }

    public ArrayList<Set> getAllSetsForExercise(int exerciseId) {
        ArrayList<Set> sets = null;
        try {
            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();

            Where<Set, Integer> w = qb.where();
            w.eq("exercise_id", exerciseId);
            qb.prepare();

            sets = (ArrayList<Set>) qb.query();
        } catch (SQLException e) {

        }
        return sets;
    }

    public Set get(int id) {
        RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
        // ORMLite returns null when no row has this id.
        return dao.queryForId(id);
    }

    @Override
    public List<Set> getSetsBySets(List<Set> sets) {

        List<Set> result = null;

        try {

            ArrayList<Integer> ids = new ArrayList<>();
            for(Set s : sets) {
                ids.add(s.getId());
            }

            RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
            QueryBuilder<Set, Integer> qb = dao.queryBuilder();
            qb.where().in("id", ids);
            qb.prepare();

            result = qb.query();
        }catch (SQLException e){
            throw new RuntimeException(e.getMessage(), e);
        }

        return result;
    }

    @Override
    public int GetTotalNoOfSets() {
        RuntimeExceptionDao<Set, Integer> dao = db.getSetDao();
        // countOf returns a long, and the cast narrows it to int.
        return (int)dao.countOf();
    }

    /**
     * Builds a year-month-day string with month and day zero-padded to two digits, so month 3 and
     * day 7 give "-03-07" after the year; the year is not padded.
     */
    private String dateToString(DateTime dateTime){
        int monthOfYear = dateTime.getMonthOfYear();
        String monthOfYearString = monthOfYear + "";
        if(monthOfYear < 10){
            monthOfYearString = "0" + monthOfYearString;
        }
        int dayOfMonth = dateTime.getDayOfMonth();
        String dayOfMonthString = dayOfMonth + "";
        if(dayOfMonth < 10){
            dayOfMonthString = "0" + dayOfMonthString;
        }

        return dateTime.getYear() + "-" + monthOfYearString + "-" + dayOfMonthString;
    }
}
