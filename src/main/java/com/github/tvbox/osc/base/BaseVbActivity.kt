/*
 * Builds the activity's view from the ViewBinding class given as type argument: initViewBinding
 * reads it by reflection, calls its static inflate(LayoutInflater) with the activity's inflater
 * and sets the binding's root as content. Lookups of inflate are cached per binding class across
 * all activities, and getBinding only works once that inflation has succeeded.
 */
package com.github.tvbox.osc.base

import android.util.Log
import android.view.LayoutInflater
import androidx.base.ErrorUtils
import androidx.viewbinding.ViewBinding
import com.github.tvbox.osc.util.LOG
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.util.concurrent.ConcurrentHashMap

/**
 * ViewBinding Activity基类，继承BaseActivity的所有功能
 */
abstract class BaseVbActivity<T : ViewBinding> : BaseActivity() {
    
    private lateinit var mBinding: T
    
    companion object {
        private val methodCache = ConcurrentHashMap<Class<*>, Method>()
    }
    
    /**
     * Final and -1 because content comes from the binding root instead of a layout id.
     */
    final override fun getLayoutId(): Int = -1
    
    /**
     * 初始化ViewBinding
     */
    final override fun initViewBinding() {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            // A type variable instead of a concrete class yields null; returning then leaves
            // mBinding unset.
            val vbClass = type.actualTypeArguments[0] as? Class<*>
                ?: run {
                    ErrorUtils.report("ViewBinding class not found")
                    return
                }
            
            try {
                val method = methodCache.getOrPut(vbClass) {
                    vbClass.getDeclaredMethod("inflate", LayoutInflater::class.java)
                }
                
                @Suppress("UNCHECKED_CAST")
                mBinding = method.invoke(null, layoutInflater) as T
                setContentView(mBinding.root)
            } catch (e: Exception) {
                Log.e("BaseVbActivity", "初始化ViewBinding失败")
                LOG.e("BaseVbActivity", e)
            }
        } else {
            ErrorUtils.report("BaseVbActivity must be used with generic type")
        }
    }
    
    /**
     * 获取布局绑定实例
     */
    fun getBinding(): T = mBinding
}
