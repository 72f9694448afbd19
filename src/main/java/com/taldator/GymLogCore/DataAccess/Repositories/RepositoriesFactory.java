/*
 * Builds repository instances that all share one OrmLiteSqlHelper, fetched once in the constructor
 * from the process-wide getHelper. Because of this, every repository from every factory uses the
 * same database and the same DAO caches. Each create call returns a new repository object. A
 * factory made before resetHelper keeps the helper it fetched then.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import android.content.Context;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IShareHistoryRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.Misc.ISettingObserver;

public class RepositoriesFactory {

  private OrmLiteSqlHelper ormLiteSqlHelper;

  public RepositoriesFactory(Context context) {
    ormLiteSqlHelper = OrmLiteSqlHelper.getHelper(context);
  }

  public IExerciseRepository createExerciseRepository() {
    return new ExerciseRepository(ormLiteSqlHelper);
  }

  public IWorkoutRoutineRepository createWorkoutRoutineRepository() {
    return new WorkoutRoutineRepository(ormLiteSqlHelper);
  }

  public IWorkoutRoutinesExerciseRepository createWorkoutRoutinesExerciseRepository() {
    return new WorkoutRoutineExerciseRepository(ormLiteSqlHelper);
  }

  public ISetRepository createSetRepository() {
    return new SetRepository(ormLiteSqlHelper);
  }

  public ISettingRepository createSettingRepository() {
    return new SettingRepository(ormLiteSqlHelper);
  }

  /**
   * Wraps a new plain setting repository in the async decorator, which also gets the given
   * observer.
   */
  public ISettingRepository createSettingAsyncRepository(ISettingObserver settingObserver) {
    return new SettingRepositoryAsyncDecorator(createSettingRepository(), settingObserver);
  }

  public IShareHistoryRepository createShareHistoryRepository() {
    return new ShareHistoryRepository(ormLiteSqlHelper);
  }
  
  public IWorkoutSeparatorRepository createWorkoutSeparatorRepository() {
    return new WorkoutSeparatorRepository(ormLiteSqlHelper);
  }
}
