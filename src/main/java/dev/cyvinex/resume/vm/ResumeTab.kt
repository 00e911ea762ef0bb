/*
 * Six resume tabs, Prepare first and Profile last; ordinals follow declaration order.
 */
package dev.cyvinex.resume.vm

enum class ResumeTab { Prepare, Analyse, Tailor, Brand, Builder, Profile }
