package com.tallalia.mygroup.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

/**
 * Inflates [attachLayoutRes], runs [initView] once the view exists and [lazyLoad] once when [isReadyToLoad];
 * registered with EventBus while [useEventBus] says so and the fragment has a subscriber.
 */
abstract class BaseFragment : Fragment() {

    private var isViewPrepared = false
    private var hasLoaded = false

    abstract fun attachLayoutRes(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    open fun useEventBus(): Boolean = true

    /** This fragment loads as soon as its view exists. */
    protected open fun isReadyToLoad(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(attachLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus()) {
            try {
                EventBus.getDefault().register(this)
            } catch (e: EventBusException) {
                // A fragment without a subscriber method listens to nothing.
            }
        }
        isViewPrepared = true
        initView()
        loadOnce()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) loadOnce()
    }

    private fun loadOnce() {
        if (isViewPrepared && !hasLoaded && isReadyToLoad()) {
            hasLoaded = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewPrepared = false
        hasLoaded = false
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
