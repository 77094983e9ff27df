/*
 * Runs profile operations against the remote data source and returns each as a Flowable of
 * Result<String>, which can be used in two ways. The Flowable-returning methods, such as
 * fetchUserProfiles and saveProfileData, can be subscribed to directly. The void methods, such as
 * refreshDataSource, subscribe themselves and push each emitted result into one shared processor.
 * Observers read that processor through subscribeRemoteRequestState, so results of every operation
 * arrive on a single stream in emission order.
 */
package com.tortanix.android.ui.main.profile

import com.android.rhine.base.repository.BaseRepositoryBoth
import com.tortanix.android.base.Result

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class ProfileRepository(remoteDataSource: ProfileRemoteDataSource, localDataSource: ProfileLocalDataSource) :
  BaseRepositoryBoth<ProfileRemoteDataSource, ProfileLocalDataSource>(
                                                                                        remoteDataSource,
                                                                                        localDataSource) {
  /**
   * Serialized so that onNext calls from subscriptions finishing on different threads are
   * delivered one at a time. A PublishProcessor keeps no history, so a subscriber gets only
   * results emitted after it joins.
   */
  private val mRemoteRequestStateProcessor: FlowableProcessor<Result<String>> =
    PublishProcessor.create<Result<String>>().toSerialized()

  /**
   * Returns the processor itself, so subscribe before calling the trigger methods below or their
   * results are missed.
   */
  fun subscribeRemoteRequestState(): Flowable<Result<String>> {
    return mRemoteRequestStateProcessor
  }

  fun refreshDataSource(maxLUT: Int) {
    fetchUserProfiles(maxLUT)
      .subscribe(
        { result -> mRemoteRequestStateProcessor.onNext(result) }
      )
  }

  fun saveProfile(profileName: String, profileString: String) {
    saveProfileData(profileName, profileString)
      .subscribe(
        { result -> mRemoteRequestStateProcessor.onNext(result) }
      )
  }

  /**
   * Like the other trigger methods, this feeds the shared stream, so a subscriber can tell which
   * operation produced a Result only from its contents.
   */
  fun deleteExpiredProfileScrips(reqString : String){
    deleteExpiredScrips(reqString).subscribe(
      {
        result -> mRemoteRequestStateProcessor.onNext(result)
      }
    )
  }

  fun deleteScrip(segmentId: String, instrumentId: String, profileName: String, keyOfData: String,){
    deleteScripRow(segmentId,instrumentId,profileName,keyOfData,).subscribe(
      {
        result -> mRemoteRequestStateProcessor.onNext(result)
      }
    )
  }

  fun deleteProfile(profileId: Int){
    deleteUserProfile(profileId).subscribe(
      {
        result -> mRemoteRequestStateProcessor.onNext(result)
      }
    )
  }

  fun setDefaultProfile(profileId: Int){
    setDefaultUserProfile(profileId).subscribe(
      {
        result -> mRemoteRequestStateProcessor.onNext(result)
      }
    )
  }

  fun fetchUserProfiles(maxLUT: Int): Flowable<Result<String>> {
    // The flatMap wraps each remote item in Flowable.just and re-emits it unchanged, so the output
    // matches queryProfiles item for item.
    return remoteDataSource.queryProfiles(maxLUT).flatMap { mRemoteResult -> Flowable.just(mRemoteResult) }
  }

  fun saveProfileData(profileName: String, profileString: String): Flowable<Result<String>> {
    return remoteDataSource.saveProfile(profileName, profileString)
      .flatMap { mRemoteResult -> Flowable.just(mRemoteResult) }
  }

  fun deleteExpiredScrips(reqString: String):Flowable<Result<String>>{
    return remoteDataSource.deleteExpiredScrips(reqString)
      .flatMap { mRemoteResult -> Flowable.just(mRemoteResult) }
  }

  fun deleteScripRow(segmentId: String, instrumentId: String, profileName: String, keyOfData: String):Flowable<Result<String>>{
    return remoteDataSource.deleteScrip(segmentId,instrumentId,profileName,keyOfData)
      .flatMap { mRemoteResult -> Flowable.just(mRemoteResult) }
  }

  fun deleteUserProfile(profileId: Int):Flowable<Result<String>>{
    return remoteDataSource.deleteProfile(profileId)
      .flatMap { mRemoteResult -> Flowable.just(mRemoteResult) }
  }

  fun setDefaultUserProfile(profileId: Int):Flowable<Result<String>>{
    return remoteDataSource.defaultProfile(profileId)
      .flatMap { mRemoteResult -> Flowable.just(mRemoteResult) }
  }
}
