package com.example.li.iqchecked.Data;

public class Calucate {

    /**
     * The IQ for an age (11 to 120) and a count of right answers (0 to 60): 25 at none right,
     * 165 at all right; a tester under 16 gets (16 - age) * 2 more, up to 165.
     */
    public static int GetScore(int age, int right) {
        int score = 25 + right * 140 / 60;
        if (age < 16) {
            score += (16 - age) * 2;
        }
        return Math.min(score, 165);
    }
}
