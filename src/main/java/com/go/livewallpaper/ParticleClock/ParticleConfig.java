package com.go.livewallpaper.ParticleClock;

/**
 * 粒子系统配置参数封装类
 * 包含控制粒子行为的各种参数
 */
class ParticleConfig
{
    /**
     * The renderer sets these values and never changes them afterwards.
     */
    int spawnRange;    // 粒子生成范围
    int spawnHeight;   // 粒子生成高度
    float density;     // 粒子刚体密度
    float restitution; // 粒子弹性系数
    float friction;    // 粒子摩擦系数

    ParticleConfig() {}
}
