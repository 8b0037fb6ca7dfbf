package com.melrevex.zn.csa.tool;

/**
 * Checks runtime permissions. NongChangHuoDongDetailActivity only declares a field of this type
 * and never creates one, so it has no members.
 */
public class PermissionsChecker {
}
