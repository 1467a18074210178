package model;

/**
 * The user part of AccountOutSourcing; no field is read.
 */
public class UserOutSourcing {
}
