package com.raltavik.staffenter.activity

import com.raltavik.staffenter.activity.base.BaseTimeActivity

class RegistrationActivity : BaseTimeActivity()
