package com.dralavo.arch.viewmodel

import android.app.Application
import e.o.a.repository.Repo
import e.o.a.viewmodel.RepositoryCallViewModel

/**
 * View model of the app's screens: repositories by interface and calls cancelled when it is cleared,
 * as [RepositoryCallViewModel] does.
 */
open class BaseAndroidViewModel(application: Application) : RepositoryCallViewModel(application) {

    /** The shared instance of the repository interface [type]. */
    fun <T : Repo> getRepository(type: Class<T>): T = getRepository2(type)
}
