package com.tallalia.mygroup.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tallalia.mygroup.event.NetworkChangeEvent
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Sets the layout of [attachLayoutRes], then runs [initImmersionBar], [initData], [initView] and [start];
 * registered with EventBus while [useEventBus] says so.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var hasNetwork: Boolean by Preference("has_network", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        initImmersionBar()
        if (useEventBus()) EventBus.getDefault().register(this)
        initData()
        initView()
        start()
    }

    abstract fun attachLayoutRes(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    open fun useEventBus(): Boolean = true

    open fun initImmersionBar() {
    }

    /**
     * Screens that swipe back take this switch; these screens close by their back button.
     */
    fun setSwipeBackEnable(enable: Boolean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        hasNetwork = event.isConnected
        if (!event.isConnected) showToast("网络不可用，请检查网络设置")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
