// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.base.repository

/** Marks a data source that reads a server. */
interface IRemoteDataSource

/** Marks a data source that reads this device's storage. */
interface ILocalDataSource

open class BaseRepositoryRemote<T : IRemoteDataSource>(val remoteDataSource: T)

open class BaseRepositoryBoth<R : IRemoteDataSource, L : ILocalDataSource>(
    val remoteDataSource: R,
    val localDataSource: L
)
