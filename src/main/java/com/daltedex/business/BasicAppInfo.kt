package com.daltedex.business

/**
 * 应用信息，应用可继承后传入 [BBaseCore.init]。
 */
abstract class BasicAppInfo
