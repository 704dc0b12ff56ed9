package com.go.livewallpaper.ParticleClock;

/**
 * 粒子系统配置参数封装类
 * 包含控制粒子行为的各种参数
 */
class ParticleConfig
{
    /**
     * The renderer sets these values and never changes them afterwards; only the meanings given in
     * the comments are known from this file.
     */
    int spawnRange;    // 粒子生成范围
    int spawnHeight;   // 粒子生成高度
    float sizeScale;   // 粒子大小缩放比例
    float fadeRatio;   // 粒子淡出比例
    float fallSpeed;   // 粒子下落速度

    ParticleConfig() {}
}
