/*
 * Declares one empty static method whose only content is a @SinceKotlin annotation.
 */
package app.compat2;

import kotlin.SinceKotlin;

public final class VersionCompat {
	
	// 仅用于标注 Kotlin 版本
	@SinceKotlin(version = "1.6")
	public static void marker() {
	}
}
