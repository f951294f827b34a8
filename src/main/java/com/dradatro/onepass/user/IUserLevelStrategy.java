/*
 * Answers whether a user is logged in through two fixed strategies: authenticated always true,
 * anonymous always false. User picks one by whether its access token is null.
 */
package com.dradatro.onepass.user;

/**
 * Defines the dependent behavior in different level of user.
 */
public interface IUserLevelStrategy {
    public boolean isLoggedIn();

    public class AuthenticatedLevelStrategy implements IUserLevelStrategy {
        @Override
        public boolean isLoggedIn() {
            return true;
        }
    }

    public class AnonymousLevelStrategy implements IUserLevelStrategy {
        @Override
        public boolean isLoggedIn() {
            return false;
        }
    }
}
