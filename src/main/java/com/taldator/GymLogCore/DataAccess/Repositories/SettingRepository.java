/*
 * Reads and writes Setting rows by their key column through the settings DAO from the helper given
 * to the constructor. save writes to the database first and then passes the same object to
 * AppBase.updateSettingCache. deleteSetting looks the row up with getSetting and deletes the
 * object it returns.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import com.taldator.GymLogCore.AppBase;
import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SettingRepository implements ISettingRepository {

    private OrmLiteSqlHelper db;

    public SettingRepository(OrmLiteSqlHelper db){
        this.db = db;
    }

    /**
     * Returns the first row whose key column equals key, or null when none matches; a SQLException
     * is rethrown wrapped in a RuntimeException.
     */
    public Setting getSetting(String key){
        Setting setting;
        try {
            RuntimeExceptionDao<Setting, Integer> dao = db.getSettingsDao();
            QueryBuilder<Setting, Integer> qb = dao.queryBuilder();
            qb.where().eq("key", key);
            qb.prepare();
            setting = qb.queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return setting;
    }

    /**
     * Returns all settings in query order, or null if the query throws a SQLException.
     */
    public List<Setting> getAll() {
        ArrayList<Setting> settings = null;
        try{
            RuntimeExceptionDao<Setting, Integer> dao = db.getSettingsDao();
            QueryBuilder<Setting, Integer> qb = dao.queryBuilder();
            qb.prepare();
            settings = (ArrayList<Setting>)qb.query();
        }catch(SQLException e){

        }

        return settings;
    }

    @Override
    public void save(Setting setting) {
        RuntimeExceptionDao<Setting, Integer> dao = db.getSettingsDao();
        dao.createOrUpdate(setting);
        // The cache update comes after the database write, so a write that throws leaves the cache
        // untouched.
        AppBase.updateSettingCache(setting);
    }

    @Override
    public void deleteSetting(String key) {
        RuntimeExceptionDao<Setting, Integer> dao = db.getSettingsDao();
        dao.delete(getSetting(key));
    }
}
