package com.ai.fly.biz.base

import com.ai.fly.base.BaseFragment

/**
 * Base of the app's tab fragments; all of its work is in [BaseFragment].
 */
abstract class BizBaseFragment : BaseFragment()
