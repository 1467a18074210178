/*
 * Declares the app's custom permission name as a string constant for code to reference.
 */
package cn.calrario.teacher;

public final class Manifest {
    public static final class permission {
        public static final String teacher = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.calrario.teacher";
    }
}
