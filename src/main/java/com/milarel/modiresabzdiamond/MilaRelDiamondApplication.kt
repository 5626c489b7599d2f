/*
 * Application subclass that stores itself and itself-as-context in companion fields during
 * onCreate and builds the DefaultAppContainer there. Reading container, context or getInstance
 * before onCreate throws an uninitialized-property error.
 */
package com.milarel.modiresabzdiamond

import android.app.Application
import android.content.Context
import com.milarel.modiresabzdiamond.data.DefaultAppContainer

/**
 * Creates the app's container once, at start, and keeps itself for code without a context.
 */
class MilaRelDiamondApplication : Application() {
    lateinit var container: DefaultAppContainer

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        container = DefaultAppContainer(this)
    }

    companion object {
        private lateinit var instance: MilaRelDiamondApplication
        lateinit var context: Context

        fun getInstance(): MilaRelDiamondApplication = instance
    }
}
