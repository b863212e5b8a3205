package com.ralrobex.function.remote.abtest;

/**
 * AB 实验配置，由各管理器按自己的 JSON 解析
 */
public abstract class AbTestConfig {
}
