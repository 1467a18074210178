package model;

/**
 * An entry of ClassBean's class list; no field is read.
 */
public class ClassInfo {
}
