package com.tortelin.event

/**
 * 项目：Tortelin
 * 包名：com.tortelin.event
 */
class LotteryEvent
